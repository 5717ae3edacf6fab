/* Stand-in for the UC game SDK, which no registry here serves: a call made with no listener to answer. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {

	public UCCallbackListenerNullException(String msg) {
		super(msg);
	}
}
