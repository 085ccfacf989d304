package TalneLia.util;

import TalneLia.msg.Image;
import TalneLia.msg.QuoddMsg;
import TalneLia.msg.Status;

/**
 * What a user of the channel extends to receive a stream's messages. Each is called on the
 * channel's reader thread, with the stream's ticker as StreamName.
 */
public abstract class IUpdate {

	public void OnImage(String StreamName, Image img) { }
	public void OnStatus(String StreamName, Status sts) { }
	// every other message a stream receives
	public void OnUpdate(String StreamName, QuoddMsg qm) { }

} // IUpdate
