// Part of the backend stand-in: Products, roles and staff (J14-J16).
package backend;

class ProductStaffApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
    }
}
