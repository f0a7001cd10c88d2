#!/usr/bin/env python3
"""Stand-in for the club portal server, which can't be had here.

Answers the calls of the app's AppService and LoginService from data.json (clubs with their weekly
hours per area, members with their credentials and counts, banners, promotions). Sessions,
home-club changes and check-ins live in memory until the server stops.
Run: python3 stubs/portal/portal.py [--port 8321]
"""
import argparse
import datetime
import json
import os
import re
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
CLUBS = {club["organizationID"]: club for club in DATA["clubs"]}
SESSIONS = {}  # sessionId -> member; a member's new sign-in ends the session before it


def today():
    """Today as Calendar.DAY_OF_WEEK counts: 1 is Sunday."""
    return datetime.date.today().isoweekday() % 7 + 1


def day_hours(club, day):
    return [{"name": area["name"], "dayOfWeek": day, "openTime": hours[0], "closeTime": hours[1]}
            for area in club["areas"] for d, hours in area["hours"].items() if int(d) == day]


def organization(club):
    fields = ("organizationID", "organizationName", "address1", "city", "state", "zipcode",
              "latitude", "longitude", "phone", "checkinCount")
    return {key: club[key] for key in fields}


def club_detailed(club):
    answer = {key: value for key, value in organization(club).items() if key != "checkinCount"}
    answer["latitude"], answer["longitude"] = str(club["latitude"]), str(club["longitude"])
    hours = day_hours(club, today())
    answer["hours"] = (min(h["openTime"] for h in hours) + " - " + max(h["closeTime"] for h in hours)) if hours else "Closed"
    return answer


def user(member, session_id):
    fields = ("appUserId", "firstName", "about", "memberType", "favoriteOrganizationID", "checkInCount", "totalCheckinCount")
    return dict({key: member[key] for key in fields}, sessionId=session_id)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(status)
        self.send_header("Content-Type", "text/plain" if isinstance(body, str) else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def club(self, club_id):
        club = CLUBS.get(int(club_id))
        if club is None:
            self.answer(404, "No such club.")
        return club

    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        match = re.fullmatch(r"/organizations/(\d+)(/hours(/all)?)?", url.path)
        if match:
            club = self.club(match.group(1))
            if club is None:
                return
            if match.group(3):
                self.answer(200, [{"name": area["name"], "hours": [h for d in range(1, 8) for h in day_hours(club, d) if h["name"] == area["name"]]}
                                  for area in club["areas"]])
            elif match.group(2):
                self.answer(200, day_hours(club, today()))
            else:
                self.answer(200, organization(club))
        elif url.path == "/clubs":
            self.answer(200, [club_detailed(club) for club in DATA["clubs"]])
        elif url.path in ("/banners", "/promotions"):
            key = url.path[1:]
            club_id = int(query.get("organizationId", 0))
            self.answer(200, [{k: v for k, v in item.items() if k != "organizationID"}
                              for item in DATA[key] if item["organizationID"] == club_id])
        else:
            self.answer(404, "Not found.")

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {key: values[0] for key, values in parse_qs(self.rfile.read(length).decode()).items()}
        if self.path == "/login":
            member = next((m for m in DATA["members"]
                           if m["username"] == form.get("username") and m["password"] == form.get("password")), None)
            if member is None:
                return self.answer(401, "Wrong username or password.")
            for session_id in [s for s, m in SESSIONS.items() if m is member]:
                del SESSIONS[session_id]
            session_id = uuid.uuid4().hex
            SESSIONS[session_id] = member
            return self.answer(200, user(member, session_id))
        if self.path not in ("/favorite-club", "/checkins"):
            return self.answer(404, "Not found.")
        member = SESSIONS.get(form.get("sessionId"))
        if member is None:
            return self.answer(401, "Your session has ended. Please sign in again.")
        club = self.club(form.get("organizationId", 0))
        if club is None:
            return
        if self.path == "/favorite-club":
            member["favoriteOrganizationID"] = club["organizationID"]
            self.answer(200, organization(club))
        else:
            member["checkInCount"] += 1
            member["totalCheckinCount"] += 1
            club["checkinCount"] += 1
            self.answer(200, member["totalCheckinCount"])


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Club portal stand-in")
    parser.add_argument("--port", type=int, default=8321)
    port = parser.parse_args().port
    print(f"portal stand-in on http://localhost:{port}/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
