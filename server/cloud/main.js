// Cloud code: sendPush, which the app calls after a message (type 1), like (2), comment (3) or
// follow (4). It pushes to the installation it is given the data that RapidPushReceiver reads.
const TYPE_LIKE = 2;
const TYPE_COMMENT = 3;

Parse.Cloud.define('sendPush', async (request) => {
  const { instalation, type, message, senderName, senderId, receiverId } = request.params;
  if (!instalation) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'instalation is required');
  }
  const where = new Parse.Query(Parse.Installation);
  where.equalTo('objectId', instalation);
  // A tap on a like or a comment opens the post, which the app sends as receiverId.
  const tapId = type === TYPE_LIKE || type === TYPE_COMMENT ? receiverId : senderId;
  await Parse.Push.send(
    { where, data: { title: senderName, message, type, senderId: tapId } },
    { useMasterKey: true }
  );
  return 'sent';
});
