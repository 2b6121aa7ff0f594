// Stand-in for the dhroid library's ioc.InjectUtil. The app declares no injection annotations,
// so there is nothing to inject.
package net.duohuo.dhroid.ioc;

public class InjectUtil {

	/**
	 * Does nothing, whereas dhroid's InjectUtil fills the target's annotated fields.
	 */
	public static void inject(Object target) {
	}
}
