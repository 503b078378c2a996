/*
 * Search history of one user; the list starts empty.
 */
package com.elrovo.fashionmii.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个用户的搜索记录
 */
public class SearchHistoryBean {

    public List<String> historyList = new ArrayList<String>();
}
