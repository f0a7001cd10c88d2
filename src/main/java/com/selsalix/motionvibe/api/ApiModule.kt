/*
 * Builds one Retrofit for the portal's base URL, with Gson parsing bodies, and creates both
 * service interfaces and an RxLocation from it. Every service call passes through
 * MainThreadCallAdapterFactory: the RxJava2 adapter inside it subscribes on io, and the wrapper
 * adds observeOn main.
 */
package com.selsalix.motionvibe.api

import android.content.Context
import com.patloew.rxlocation.RxLocation
import com.selsalix.motionvibe.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import javax.inject.Singleton
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object ApiModule {

    /**
     * Singleton, so every service shares this one Retrofit and its converter and adapter setup.
     */
    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.API_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(MainThreadCallAdapterFactory)
        .build()

    /**
     * Unscoped: each injection gets a new proxy, built from the shared Retrofit.
     */
    @Provides
    fun provideAppService(retrofit: Retrofit): AppService = retrofit.create(AppService::class.java)

    @Provides
    fun provideLoginService(retrofit: Retrofit): LoginService = retrofit.create(LoginService::class.java)

    @Provides
    fun provideRxLocation(@ApplicationContext context: Context) = RxLocation(context)

    /**
     * Runs each call on the io scheduler and hands its result to the main thread, so callers
     * subscribe and touch views without scheduling anything themselves.
     */
    private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
        private val rxJava = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Null means the return type is not one RxJava2 adapts, and handing null back lets
            // Retrofit try its other factories.
            @Suppress("UNCHECKED_CAST")
            val delegate = rxJava.get(returnType, annotations, retrofit) as CallAdapter<Any, Single<Any>>? ?: return null
            return object : CallAdapter<Any, Single<Any>> {
                /**
                 * The body type, for example User for Single<User>, is what Gson parses, so it
                 * comes from the delegate unchanged.
                 */
                override fun responseType(): Type = delegate.responseType()

                override fun adapt(call: Call<Any>): Single<Any> = delegate.adapt(call).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
