/*
 * Read-only suggestion result. The company count is its own field and is not derived from
 * CompanyList, so the two may differ.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

import java.util.ArrayList;

/**
 * 输入联想: 匹配的关键词和公司
 */
public class MatchingBean {
    private int CompanyMatchCount;
    private ArrayList<String> ListKeyWord;
    /**
     * Both lists stay null when absent.
     */
    private ArrayList<MatchingCompBean> CompanyList;

    public int getCompanyMatchCount() {
        return CompanyMatchCount;
    }

    public ArrayList<String> getListKeyWord() {
        return ListKeyWord;
    }

    public ArrayList<MatchingCompBean> getCompanyList() {
        return CompanyList;
    }
}
