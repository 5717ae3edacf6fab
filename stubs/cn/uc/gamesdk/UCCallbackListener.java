/* Stand-in for the UC game SDK, which no registry here serves: the answer of an SDK call. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {

	void callback(int code, T data);
}
