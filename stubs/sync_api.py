"""Stand-in for the staff GPS sync API. python3 stubs/sync_api.py POINTS_FILE [PORT]"""
import json
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        q = {k: int(v[0]) for k, v in parse_qs(urlparse(self.path).query).items()}
        with open(sys.argv[1]) as f:
            points = [p for p in json.load(f) if q["startTime"]
                      < time.mktime(time.strptime(p["point_time"], "%Y-%m-%d %H:%M:%S")) <= q["endTime"]]
        body = json.dumps({"data": points[q["offset"]:q["offset"] + q["limit"]]}).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8089), Handler).serve_forever()
