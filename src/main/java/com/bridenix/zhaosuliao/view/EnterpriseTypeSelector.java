/*
 * Shows a single-choice dialog of three enterprise types and reports the confirmed choice to a
 * registered listener. showPopupWin pre-checks the entry equal to the caller's current type and
 * keeps the working choice in selectedType while the dialog is open. The choice goes to
 * OnPositiveClickListener only when the confirm button is pressed; cancel just dismisses.
 * setPositiveListener has to be called before confirmation for the choice to be delivered.
 */
package com.bridenix.zhaosuliao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EnterpriseTypeSelector
{
  private Context mcontext;
  private String[] type = new String[] {"上游厂家","贸易商","终端"};
  private OnPositiveClickListener onPositiveClickListener;
  private String selectedType = "";
  
  public EnterpriseTypeSelector(Context context)
  {
    this.mcontext = context;
  }
  
  public void showPopupWin(String myType)
  {
    // Stays -1 when myType matches none of the three entries, which tells setSingleChoiceItems to
    // check nothing; myType must not be null, since equals is called on it.
    int selectedIndex = -1;
    for(int i=0;i<type.length;i++)
    {
      if(myType.equals(type[i]))
      {
        selectedIndex = i;
        break;
      }
    }
    
    selectedType = selectedIndex >= 0 ? type[selectedIndex] : "";
    AlertDialog ad = new AlertDialog.Builder(mcontext).setTitle("选择企业类型")
        .setSingleChoiceItems(type, selectedIndex, new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int whichButton)
          {
            // Stores only the choice; selectedType starts as the checked type, or "" when none
            // is checked, so confirming without picking reports the type shown as checked.
            selectedType = type[whichButton];
          }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int whichButton)
          {
            // Without a listener, confirming only closes the dialog and the choice is dropped.
            if(onPositiveClickListener != null)
              onPositiveClickListener.onItemClick(selectedType);
            
            dialog.dismiss();
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int whichButton)
          {
            dialog.dismiss();
          }
        }).create();
    ad.show();
  }

  public interface OnPositiveClickListener
  {
    void onItemClick(String itemType);
  }

  public void setPositiveListener(OnPositiveClickListener onPositiveClickListener)
  {
    this.onPositiveClickListener = onPositiveClickListener;
  }
}
