"""Stand-in for the codeBeamer server: prints the test runs it gets."""
import base64, email, io, sys, zipfile
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, HTTPServer

AUTH = 'Basic ' + base64.b64encode(':'.join(sys.argv[2:4]).encode()).decode()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length']))
        if self.headers['Authorization'] != AUTH:
            return self.send_error(401)
        form = email.message_from_bytes(bytes(self.headers) + body)
        configuration, *files = form.get_payload()
        lines = ['Test run ' + configuration.get_payload(decode=True).decode()]
        try:
            for part in files:
                with zipfile.ZipFile(io.BytesIO(part.get_payload(decode=True))) as results:
                    for name in results.namelist():
                        for case in ET.fromstring(results.read(name)).iter('testcase'):
                            tags = {child.tag for child in case}
                            status = 'FAILED' if tags & {'failure', 'error'} else 'SKIPPED' if 'skipped' in tags else 'PASSED'
                            lines.append(f"{status} {case.get('classname')}.{case.get('name')}")
        except (zipfile.BadZipFile, ET.ParseError):
            return self.send_error(400)
        print(*lines, sep='\n', flush=True)
        self.send_response(200)
        self.end_headers()


server = HTTPServer(('localhost', int(sys.argv[1])), Handler)
print('Listening on port', server.server_port, flush=True)
server.serve_forever()
