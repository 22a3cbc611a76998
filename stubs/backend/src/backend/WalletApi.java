// Part of the backend stand-in: Bank cards, purse, withdrawals and the ledger (J20-J23).
package backend;

class WalletApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
    }
}
