/*
 * Orders city entries by sortLetters and treats null as "#".
 */
package com.cyrovel.travel.widget.utils;

import com.cyrovel.travel.bean.AllCityBean;

import java.util.Comparator;

/**
 * 按分组 (sortLetters) 排序, "#" 和未分组的排在最后
 */
public class PinyinComparator implements Comparator<AllCityBean.ListCity> {
	@Override
	public int compare(AllCityBean.ListCity a, AllCityBean.ListCity b) {
		String x = a.getSortLetters() == null ? "#" : a.getSortLetters();
		String y = b.getSortLetters() == null ? "#" : b.getSortLetters();
		// If only one side is "#", that side sorts last. Otherwise plain string order applies, so
		// "A" comes before "B".
		if (x.equals("#") != y.equals("#")) {
			return x.equals("#") ? 1 : -1;
		}
		return x.compareTo(y);
	}
}
