/*
 * Panel that lists either stored search history or autocomplete suggestions in one ListView,
 * backed by a SearchhistoryAutocompleteAdapter built from a key string. setAdapter must run before
 * any method or click handler that reaches mAdapter. history() reloads saved entries and shows the
 * tip, plus the clean button when there are entries; auto() hides both and shows the given
 * suggestions for a word. Tapping a row trims it, forwards it to the EventListener and stores it
 * as history, while the clean button wipes history and hides itself.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.SearchhistoryAutocompleteAdapter;

import java.util.ArrayList;

public class SearchhistoryAutocompleteView extends LinearLayout
{
  private Button              history_clean;

  private TextView            history_tip;

  private ListView            history_complete_list;

  private Context             mContext;


  private SearchhistoryAutocompleteAdapter mAdapter;
  
  private EventListener event;

  public SearchhistoryAutocompleteView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mContext = context;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.searchhistory_autocomplete_list, this);

    initUI();
    initEvent();
    
  }


  private void initUI()
  {
    this.history_clean = (Button) findViewById(R.id.history_clean);
    this.history_tip = (TextView) findViewById(R.id.history_tip);
    this.history_complete_list = (ListView) findViewById(R.id.history_complete_list);
  }


  private void initEvent()
  {
    this.history_clean.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Clears stored history through the adapter; the button is hidden because nothing is left
        // to clear.
        SearchhistoryAutocompleteView.this.mAdapter.cleanSearchHistory();
        SearchhistoryAutocompleteView.this.history_clean.setVisibility(View.GONE);
      }
    });

    this.history_complete_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        String temp = (String) mAdapter.getItem(position);
        // Cut the text off at the full-width opening parenthesis
        if(temp.contains("（")){
          // Example: "PP（拉丝）" gives index 2 and becomes "PP"; text without the parenthesis is used
          // whole.
          int i = temp.indexOf("（");
          temp = temp.substring(0,i);
        }
        // Without a listener the tap is ignored and nothing is added to history.
        if(event != null){
          event.onItemClick(temp);
          addHistoty(temp);
        }
      }

    });

  }

  /**
   * Flips between shown and hidden; INVISIBLE counts as shown and is turned to GONE.
   */
  public void showAndHideTip(){
    if(this.history_tip.getVisibility() == View.GONE){
      this.history_tip.setVisibility(View.VISIBLE);
    }else{
      this.history_tip.setVisibility(View.GONE);
    }
  }

  public void showAndHideClean(){
    if(this.history_clean.getVisibility() == View.GONE){
      this.history_clean.setVisibility(View.VISIBLE);
    }else{
      this.history_clean.setVisibility(View.GONE);
    }
  }

  public void addHistoty(String value){
    mAdapter.addItem(value);
  }

  public void history(){
    mAdapter.reInit();
    this.history_tip.setVisibility(View.VISIBLE);
    // The clean button is shown only when the reloaded adapter has entries.
    if(mAdapter.getCount()>0){
      this.history_clean.setVisibility(View.VISIBLE);
    }else{
      this.history_clean.setVisibility(View.GONE);
    }
  }

  public void auto(ArrayList<String> values,String word){
    this.history_tip.setVisibility(View.GONE);
    this.history_clean.setVisibility(View.GONE);
    this.mAdapter.setWord(word);
    mAdapter.updateList(values);
  }

  public void setWord(String word){
    mAdapter.setWord(word);
  }


  public void setEvent(EventListener event)
  {
    this.event = event;
  }
  
  public void setAdapter(String sharedpreferencesKey){
    // Each call builds a fresh adapter, replacing any earlier one and whatever list it held.
    mAdapter = new SearchhistoryAutocompleteAdapter(mContext,sharedpreferencesKey);
    if(mAdapter.getCount()>0){
      SearchhistoryAutocompleteView.this.history_clean.setVisibility(View.VISIBLE);
    }else{
      SearchhistoryAutocompleteView.this.history_clean.setVisibility(View.GONE);
    }
    this.history_complete_list.setAdapter(mAdapter);
  }

  public int getCount(){
    return mAdapter.getCount();
  }
  public interface EventListener
  {
    public void onItemClick(String item);
  }
}
