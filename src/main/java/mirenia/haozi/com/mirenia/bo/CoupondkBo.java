/*
 * Read-only holder for one discount amount, which reads 0.0 when unset.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (优惠券抵扣, money/coupondk 的 "data")
 */
public class CoupondkBo extends Entity {
	private double money;//抵扣金额

	public double getMoney() {
		return money;
	}
}
