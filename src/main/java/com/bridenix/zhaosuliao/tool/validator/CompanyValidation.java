/*
 * Accepts a company name only if it contains one of a fixed list of company-type markers;
 * otherwise it shows a toast and returns false.
 */
package com.bridenix.zhaosuliao.tool.validator;

import android.content.Context;
import android.widget.Toast;

import com.galtevel.avalidations.ValidationExecutor;

public class CompanyValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		
		boolean b = false;
		
		// Matching is a case-sensitive substring search, so "Acme Ltd" passes but "acme ltd"
		// fails, and "CO" matches inside any uppercase word such as "COSMO".
		String[] company_array = { "公司", "CO", "COMPANY", "CO.,LTD", "Ltd", "limited", "CORP", "Corporation",
				"Inc", "S.A.", "GMBH", "BHD", "SDN", "Office", "Rep.Office","Representative Office", "(AG)","商社","商事","株式会社","办事处","代表处","BRANCH"};
		
		boolean inco = stripos(text, company_array);
		if(!inco){
			Toast.makeText(context, "请输入正确公司名", Toast.LENGTH_SHORT).show();
		}else {
			b = true;
		}
		
		return b;
	}
	private boolean stripos(String text,String[] company_array){
		
		boolean b = false;
		for(String temp: company_array){
			if(text.contains(temp)){
				b = true;
				break;
			}
		}
		
		return b;
	}
}
