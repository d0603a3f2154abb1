// The app's backend: parse-server on PostgreSQL, REST at http://127.0.0.1:1337/parse, LiveQuery
// for Message and MessageList on port 9434, cloud code in cloud/main.js, and the push stand-in.
const path = require('path');
const http = require('http');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const PushAdapter = require('../stubs/push-adapter');

const port = Number(process.env.PORT || 1337);
const liveQueryPort = Number(process.env.LIVE_QUERY_PORT || 9434);
const serverURL = `http://127.0.0.1:${port}/parse`;
const appId = process.env.APP_ID || 'nearme-dating';
const masterKey = process.env.MASTER_KEY || 'nearme-dating-master';

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://dating:dating@127.0.0.1:5432/dating',
    appId,
    masterKey,
    clientKey: process.env.CLIENT_KEY || 'nearme-dating-client',
    serverURL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter(),
    push: { adapter: new PushAdapter() },
    liveQuery: { classNames: ['Message', 'MessageList'] },
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    logsFolder: path.join(__dirname, 'logs'),
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  http.createServer(app).listen(port, '127.0.0.1', () => console.log(`parse-server at ${serverURL}`));
  const liveQueryHttp = http.createServer(express());
  liveQueryHttp.listen(liveQueryPort, '127.0.0.1', () => console.log(`LiveQuery at ws://127.0.0.1:${liveQueryPort}/`));
  await ParseServer.createLiveQueryServer(liveQueryHttp, { appId, masterKey, serverURL });
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
