/*
 * Keeps the last Disposable passed to accept, replacing any earlier one.
 */
package unnamed;

public final class SingleValueConsumer implements bv<Disposable> {

	public Disposable value;
	@Override
	public void accept(Disposable t) throws Exception {
		this.value = t;
	}

}
