// Stand-in (API service support): hands out the signed-in account.
package support;

import android.accounts.Account;

public class AccountAccessor {
    private final Account account;

    public AccountAccessor(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
