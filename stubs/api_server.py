#!/usr/bin/env python3
"""Stand-in for the app's web API (the server behind ApiService), which can't be had here.

Serves the calls of interfaces/ApiInterface.java at the host root, keeping users, tokens and
scores in memory; the about and help texts come from contents.json beside this file.

    python3 stubs/api_server.py --port 8099 --sync-key KEY
"""
import argparse
import json
import os
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

CONTENTS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "contents.json")


class Store:
    def __init__(self, sync_key):
        self.sync_key = sync_key
        self.users = {}      # email -> user as registered
        self.tokens = set()  # tokens that a login gave out
        self.scores = {}     # email -> list of scores
        self.synced = set()  # scoreIds taken by the sync endpoint
        with open(CONTENTS, encoding="utf-8") as f:
            self.contents = json.load(f)


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self, code, body, headers=()):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def status(self, status, code, message, **extra):
        return dict(status=status, statusCode=code, message=message, **extra)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"{}")

    def authorized(self):
        if self.headers.get("x-auth-token") in self.store.tokens:
            return True
        self.answer(401, self.status("FAIL", "401", "Unauthorized"))
        return False

    def keep_score(self, score):
        self.store.scores.setdefault(score.get("email"), []).append(
            {k: score.get(k) for k in ("scoreId", "email", "score", "dateTime")})

    def do_POST(self):
        path = urlsplit(self.path).path
        body = self.body()
        users = self.store.users
        if path == "/register_hraprofile.php":
            if not body.get("email") or not body.get("password"):
                self.answer(200, self.status("FAIL", "400", "Email and password are required"))
            elif body["email"] in users:
                self.answer(200, self.status("SUCCESS", "409", "User already registered"))
            else:
                users[body["email"]] = body
                self.answer(200, self.status("SUCCESS", "200", "User registered"))
        elif path == "/login_hraprofile.php":
            user = users.get(body.get("email"))
            if user and user.get("password") == body.get("password"):
                token = uuid.uuid4().hex
                self.store.tokens.add(token)
                response = {k: user.get(k) for k in ("email", "password", "firstName", "lastName")}
                self.answer(200, self.status("SUCCESS", "200", "Logged in", response=response),
                            [("x-auth-token", token)])
            else:
                self.answer(401, self.status("FAIL", "401", "Username & Password invalid"))
        elif path == "/save_userscore.php":
            if self.authorized():
                self.keep_score(body)
                self.answer(200, self.status("SUCCESS", "200", "Score saved"))
        elif path == "/assessment-scores/sync":
            if self.headers.get("x-sync-key") != self.store.sync_key:
                self.answer(401, self.status("FAIL", "401", "Invalid sync key"))
                return
            if body.get("scoreId") not in self.store.synced:
                self.store.synced.add(body.get("scoreId"))
                self.keep_score(body)
            self.answer(200, self.status("SUCCESS", "200", "Score synced"))
        else:
            self.answer(404, self.status("FAIL", "404", "Not found"))

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        if url.path == "/get_hrahistory.php":
            if self.authorized():
                self.answer(200, self.store.scores.get(query.get("email"), []))
        elif url.path == "/contents":
            key = query.get("key")
            if key in self.store.contents:
                self.answer(200, self.status("SUCCESS", "200", "OK",
                                             response={"key": key, "value": self.store.contents[key]}))
            else:
                self.answer(200, self.status("FAIL", "404", "Unknown content key"))
        else:
            self.answer(404, self.status("FAIL", "404", "Not found"))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8099)
    parser.add_argument("--sync-key", required=True, help="the x-sync-key that the sync endpoint takes")
    args = parser.parse_args()
    Handler.store = Store(args.sync_key)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"API stand-in on http://127.0.0.1:{args.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
