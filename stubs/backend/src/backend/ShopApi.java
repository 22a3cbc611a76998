// Part of the backend stand-in: The shop: qualification, areas, categories, uploads, profile, QR code, version, activity QR codes (J8-J13).
package backend;

class ShopApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
    }
}
