/* Stand-in for the UC game SDK, which no registry here serves: the float button could not be created. */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {

	public UCFloatButtonCreateException(String msg) {
		super(msg);
	}
}
