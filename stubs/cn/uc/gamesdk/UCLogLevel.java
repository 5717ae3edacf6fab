/* Stand-in for the UC game SDK, which no registry here serves: how much the SDK logs. */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
