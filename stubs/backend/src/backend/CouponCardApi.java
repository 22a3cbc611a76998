// Part of the backend stand-in: Coupons, vouchers and member cards (J17-J19).
package backend;

class CouponCardApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
    }
}
