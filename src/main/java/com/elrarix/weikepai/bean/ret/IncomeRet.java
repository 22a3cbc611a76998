/*
 * One class serves two response shapes: the ledger call fills data with Income entries, while the
 * prize scan fills report_id. Callers read whichever field matches the call they made, with ret as
 * the result code in both.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Income;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopmoneyrecord (ledger entries) and of the prize QR scan (report_id).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class IncomeRet {

    private int ret;
    private String msg;
    private String report_id;
    private List<Income> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getReport_id() {
        return report_id;
    }

    public List<Income> getData() {
        return data;
    }
}
