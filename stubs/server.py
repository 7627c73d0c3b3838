#!/usr/bin/env python3
"""Stand-in for the TWZ app's web server, for tests and tries on this machine.

Serves HTTPS on port 443 (www.server.example) and HTTP on port 80 (demo.server.example) on
127.0.0.1, with only the endpoints that APIConnector and AutoUpdate call. Its data comes from
data.json beside this file and lives in memory, so it is reset at every start. At start it
makes a self-signed certificate for www.server.example and a truststore holding it under
target/stubs/ (the JVM gets it with -Djavax.net.ssl.trustStore).

    python3 stubs/server.py          start (returns at once when one is already running)
    python3 stubs/server.py --wait   wait until a running stand-in answers
"""
import json
import os
import secrets
import socket
import ssl
import subprocess
import sys
import threading
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "target", "stubs")
APK = os.path.join(HERE, "twz-android-app.apk")
HOST = "127.0.0.1"
PORTS = (80, 443)

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
SAMPLES = []
SESSIONS = {}
LOCK = threading.Lock()

# the columns each list sends, as the app's ALL_COLUMNS_ONLINE arrays read them
LISTS = {
    "samplers": ("Sampler", ["id", "username", "email", "phone", "first_name", "last_name", "customer_id"]),
    "proprietors": ("Proprietor", ["id", "customer_id", "name", "address", "zip", "city", "ap", "phone", "email"]),
    "customers": ("Customer", ["id", "company", "address", "zip", "city", "contact"]),
    "facilities": ("Facility", ["id", "proprietor_id", "customer_id", "caption", "address", "zip", "city"]),
    "assignments": ("Assignment", ["id", "customer_id", "proprietor_id", "sampler_id", "facility_id", "state_id",
                                   "creation_date", "appointment_date", "termination_date", "note"]),
}


def find_user(name, password):
    for s in DATA["samplers"]:
        if name in (s["username"], s["email"]) and password == s["password"]:
            return s
    return None


def rows_of(kind, user, query):
    customer = user["customer_id"]
    rows = DATA[kind]
    if kind == "customers":
        rows = [r for r in rows if r["id"] == customer]
    else:
        rows = [r for r in rows if r["customer_id"] == customer]
    if kind == "assignments":
        states = {int(k[6:]) for k, v in query.items() if k.startswith("state_") and v == ["true"]}
        rows = [r for r in rows if r["state_id"] in states]
    wrapper, columns = LISTS[kind]
    return [{wrapper: {c: r.get(c) for c in columns}} for r in rows]


def add_sample(sample, user):
    assignment_id = int(sample["assignment_id"])
    assignment = next((a for a in DATA["assignments"] if a["id"] == assignment_id), None)
    barcode = str(sample.get("barcode_id"))
    if assignment is None or assignment["customer_id"] != user["customer_id"]:
        return {"assignment_id": assignment_id, "status": False, "msg": "Auftrag nicht gefunden"}
    if any(s["barcode_id"] == barcode for s in SAMPLES):
        return {"assignment_id": assignment_id, "status": False, "msg": "Barcode %s ist schon vergeben" % barcode}
    SAMPLES.append(dict(sample, barcode_id=barcode))
    assignment.update(state_id=3, note=sample.get("note"),
                      termination_date=datetime.now().strftime("%Y-%m-%d %H:%M:%S"))
    return {"assignment_id": assignment_id, "status": True, "msg": "Probe gespeichert"}


class Handler(BaseHTTPRequestHandler):

    def send(self, status, body, content_type="application/json", cookie=None):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        if cookie:
            self.send_header("Set-Cookie", "TWZSESSION=%s; Path=/" % cookie)
        self.end_headers()
        self.wfile.write(body)

    def session_user(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "TWZSESSION" and value in SESSIONS:
                return SESSIONS[value]
        return None

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/Downloads/twz-android-app.json":
            return self.send(200, {"size": os.path.getsize(APK), "version": DATA["version"]})
        if url.path == "/Downloads/twz-android-app.apk":
            with open(APK, "rb") as f:
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        parts = url.path.strip("/").split("/")
        if len(parts) != 3 or parts[0] != "sampler" or parts[1] not in LISTS or parts[2] != "index.json":
            return self.send(404, {"error": "not found"})
        user = self.session_user()
        if user is None:
            return self.send(403, {"error": "not logged in"})
        with LOCK:
            self.send(200, rows_of(parts[1], user, parse_qs(url.query)))

    def do_POST(self):
        path = urlsplit(self.path).path
        if path == "/login.json":
            credentials = (self.body() or {}).get("User", {})
            user = find_user(credentials.get("email"), credentials.get("password"))
            if user is None:
                return self.send(200, {"login": False})
            token = secrets.token_hex(16)
            SESSIONS[token] = user
            return self.send(200, {"login": True}, cookie=token)
        if path == "/sampler/samples/add.json":
            user = self.session_user()
            if user is None:
                return self.send(403, {"error": "not logged in"})
            with LOCK:
                return self.send(200, [add_sample(s["Sample"], user) for s in self.body()])
        self.send(404, {"error": "not found"})


def answering():
    for port in PORTS:
        try:
            socket.create_connection((HOST, port), timeout=1).close()
        except OSError:
            return False
    return True


def make_certificate():
    os.makedirs(OUT, exist_ok=True)
    cert, key, store = (os.path.join(OUT, n) for n in ("cert.pem", "key.pem", "truststore.jks"))
    if os.path.exists(store):
        return cert, key
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "365",
                    "-subj", "/CN=www.server.example", "-addext", "subjectAltName=DNS:www.server.example",
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "twz-stub", "-file", cert,
                    "-keystore", store + ".new", "-storepass", "changeit"], check=True, capture_output=True)
    os.replace(store + ".new", store)
    return cert, key


def main():
    if "--wait" in sys.argv:
        deadline = time.time() + 60
        while not answering():
            if time.time() > deadline:
                sys.exit("stand-in server did not answer on ports %s" % (PORTS,))
            time.sleep(0.2)
        return
    if answering():
        print("stand-in server already running")
        return
    cert, key = make_certificate()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https = ThreadingHTTPServer((HOST, 443), Handler)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    http = ThreadingHTTPServer((HOST, 80), Handler)
    threading.Thread(target=http.serve_forever, daemon=True).start()
    print("stand-in server on http://%s:80 and https://%s:443" % (HOST, HOST), flush=True)
    https.serve_forever()


if __name__ == "__main__":
    main()
