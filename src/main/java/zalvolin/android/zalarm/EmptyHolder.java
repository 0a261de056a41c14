/*
 * Final class with only a no-argument constructor and no state.
 */
package zalvolin.android.zalarm;

public final class EmptyHolder {
	public EmptyHolder() {
		super();
	}
}
