/* Stand-in for the UC game SDK, which no registry here serves: the kind of login screen. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
