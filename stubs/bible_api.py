# Stand-in for the Bible API, which can't be had here: `python3 stubs/bible_api.py PORT` answers
# GET /?passage=Book C:V[-W] on localhost from bible.json as {"<version>": {"<verse>": "<text>"}}.
import json, os, re, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

BIBLE = json.load(open(os.path.join(os.path.dirname(__file__), "bible.json"), encoding="utf-8"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        passage = parse_qs(urlparse(self.path).query).get("passage", [""])[0]
        found = {}
        m = re.fullmatch(r"\s*(.+?)\s+(\d+):(\d+)(?:-(\d+))?\s*", passage)
        for version, chapters in BIBLE.items() if m else ():
            chapter = chapters.get(f"{m[1]} {m[2]}", {})
            if texts := {str(v): chapter[str(v)] for v in range(int(m[3]), int(m[4] or m[3]) + 1) if str(v) in chapter}:
                found[version] = texts
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(found).encode())


server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
print(f"listening on http://localhost:{server.server_port}/", flush=True)
server.serve_forever()
