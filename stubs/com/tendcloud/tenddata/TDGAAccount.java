package com.tendcloud.tenddata;

/**
 * Stand-in for the TalkingData SDK's player account (no registry here serves it): it keeps the last
 * account set and its type in memory.
 */
public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS
	}

	public static TDGAAccount current;

	public final String accountId;
	public AccountType accountType;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		current = new TDGAAccount(accountId);
		return current;
	}

	public void setAccountType(AccountType type) {
		accountType = type;
	}
}
