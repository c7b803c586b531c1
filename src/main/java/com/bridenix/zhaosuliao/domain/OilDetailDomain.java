/*
 * Groups a start date and an end date, kept as plain strings, with a list of category names and a
 * list of OilDomain records.
 */
package com.bridenix.zhaosuliao.domain;

import java.util.List;

public class OilDetailDomain {

    private String startDate;
    private String endDate;
    private List<String> oilCates;
    private List<OilDomain> oils;

    public OilDetailDomain() {
    }

    /**
     * The lists given here are stored as they are, so later changes the caller makes to them show
     * through getOilCates and getOils.
     */
    public OilDetailDomain(String startDate,String endDate,List<String> oilCates,List<OilDomain> oils) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.oilCates = oilCates;
        this.oils = oils;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getOilCates() {
        return oilCates;
    }

    public void setOilCates(List<String> oilCates) {
        this.oilCates = oilCates;
    }

    public List<OilDomain> getOils() {
        return oils;
    }

    public void setOils(List<OilDomain> oils) {
        this.oils = oils;
    }
}
