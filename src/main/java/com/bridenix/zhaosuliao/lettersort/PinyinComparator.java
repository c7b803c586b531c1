package com.bridenix.zhaosuliao.lettersort;

import com.bridenix.zhaosuliao.domain.CateSelectorDomain;

import java.util.Comparator;

/**
 * Orders by sort letter A-Z, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<CateSelectorDomain> {

	@Override
	public int compare(CateSelectorDomain o1, CateSelectorDomain o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			// Two "#" entries compare equal, which keeps the order consistent; a null letter that
			// is not "#" throws at compareTo below.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
