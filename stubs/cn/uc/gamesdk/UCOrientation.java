/* Stand-in for the UC game SDK, which no registry here serves: the orientation of the SDK's screens. */
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
