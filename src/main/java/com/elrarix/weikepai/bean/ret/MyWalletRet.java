/*
 * Holds wallet figures returned with a ret code and msg, parsed by xUtils through
 * JsonResponseParser. Recharge and balance are kept as strings, while consum and rebate are
 * doubles, so callers must treat the two groups differently when formatting or computing.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MyWalletRet {

	private String recharge;
	private int ret;
	private String msg;
	/**
	 * A double, so money sums can carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double consum;
	private double rebate;
	private String balance;
	
	public String getRecharge() {
		return recharge;
	}
	public void setRecharge(String recharge) {
		this.recharge = recharge;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public double getConsum() {
		return consum;
	}
	public void setConsum(double consum) {
		this.consum = consum;
	}
	public double getRebate() {
		return rebate;
	}
	public void setRebate(double rebate) {
		this.rebate = rebate;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	
	
}
