/*
 * Accepts a value only when it is neither null nor empty; whitespace-only text still passes.
 */
package com.bridenix.zhaosuliao.validator;

import android.content.Context;

import com.galtevel.avalidations.ValidationExecutor;

public class NotNullValidation extends ValidationExecutor
{

  @Override
  public boolean doValidate(Context context, String s)
  {
    return s != null && !"".equals(s);
  }

}
