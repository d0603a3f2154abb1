// Stand-in for the phones' push service: a parse-server push adapter that accepts each push for
// every Android installation and sends nothing on; parse-server records each push in _PushStatus.
class PushAdapter {
  getValidPushTypes() {
    return ['android'];
  }

  async send(body, installations) {
    return installations.map((installation) => ({
      transmitted: true,
      device: { deviceType: installation.deviceType, deviceToken: installation.deviceToken },
    }));
  }
}

module.exports = PushAdapter;
