/*
 * Subclass of ReflectedMethod that adds no behaviour; its constructor passes every argument
 * through to the superclass unchanged.
 */
package unnamed;

public class ReflectiveAccessor extends ReflectedMethod {
	public ReflectiveAccessor(Object invoker, Class clazz, String name, String signature, int flags) {
		super(invoker, clazz, name, signature, flags);
	}
}
