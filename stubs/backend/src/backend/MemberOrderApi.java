// Part of the backend stand-in: Members, customers, orders, reports and messages (J24-J30).
package backend;

class MemberOrderApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
    }
}
