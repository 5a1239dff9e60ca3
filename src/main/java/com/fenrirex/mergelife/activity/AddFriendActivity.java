/*
 * Screen for searching users and sending friend requests. Answers come back through the two
 * filterPacket overloads: the Response overload handles server replies, and the BaseEvent overload
 * handles the request objects that the toasts report as timeouts. A successful search replaces the
 * results list and hands it to resultAdapter. The searching flag and the footer row track a search
 * in progress, and both are reset on success, on failure and on timeout. onCreate wires the search
 * button, the adapter and the item-click listener, and onPause drops focus and the keyboard.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.packet.AddFriendResultPacket;
import com.fenrirex.mergelife.packet.SearchUserPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.AddFriendRequest;
import com.fenrirex.mergelife.request.SearchUserRequest;
import com.fenrirex.mergelife.common.UiUtils;

import java.util.ArrayList;

/**
 * 添加好友
 */
public class AddFriendActivity extends MenuActivity {
    //-------------名字标识-------------//
    final static String keys[] = new String[] {
            "friend_name", "friend_id"
    };
    /**
     * Paired index by index with keys: friend_name goes to R.id.userName and friend_id goes to
     * R.id.userId.
     */
    final static int viewIds[] = new int[] {
            R.id.userName, R.id.userId
    };
    //--------------------------------//
    /** 查询结果列表*/
    ArrayList results = new ArrayList();
    /** 是否正在查询*/
    boolean searching = false;
    //---------------界面-------------//
    ListView resultList;
	EditText searchText;
    Button btnSearch;
	/**
	 * Built in onCreate over the initial empty results list, and later given each new list through
	 * setItems.
	 */
	AddFriendResultAdapter resultAdapter;
	/**
	 * Footer row carrying the searching tip. It is hidden whenever a search answer or timeout
	 * arrives.
	 */
	View searchingFooter;
	//-------------------------------//

  /** 异步操作请求的响应事件 */
  @Override
  public final boolean filterPacket(Response response) {
      // The add-friend reply only toasts the outcome, and it returns true without calling super,
      // so MenuActivity never sees it.
      if (response instanceof AddFriendResultPacket) {
          Log.d("AddFriendActivity", "add request:" + response.getCode());
          if (response.isSuccess()) {
              Toast.makeText(this, "发送添加好友请求成功", Toast.LENGTH_SHORT).show();
          } else {
              Toast.makeText(this, "发送添加好友请求失败", Toast.LENGTH_SHORT).show();
          }
          return true;
      } else if (response instanceof SearchUserPacket) {
          SearchUserPacket packet = (SearchUserPacket)response;

          // Hidden before the success check, so the footer goes away whether the search worked or
          // failed.
          searchingFooter.setVisibility(View.GONE);
          if (packet.isSuccess()) {
              // The field is replaced with the packet's list rather than refilled, so the adapter
              // must get the new list through setItems.
              results = packet.getItems();
              resultAdapter.setItems(results);
          } else {
              Toast.makeText(this, "查找好友失败", Toast.LENGTH_SHORT).show();
              // On failure the list itself is hidden too, not just the footer.
              resultList.setVisibility(View.GONE);
          }
          // Runs in both branches so the list redraws after either outcome.
          resultAdapter.notifyDataSetChanged();
          searching = false;
          return true;
      } else {
          // Any other response type goes to MenuActivity's handling.
          return super.filterPacket(response);
      }
  }

	/** 通用异步操作的响应事件 */
	@Override
	public final boolean filterPacket(BaseEvent event) {
        // An AddFriendRequest event is handled here only and reaches return true below. A
        // SearchUserRequest event resets the search UI and then still goes to super, and any other
        // event goes straight to super.
        if (event instanceof AddFriendRequest) {
            Toast.makeText(this, "发送添加好友请求响应超时", Toast.LENGTH_SHORT).show();
		} else {
			if (event instanceof SearchUserRequest) {
	            searchingFooter.setVisibility(View.GONE);
	            resultList.setVisibility(View.GONE);
	            searching = false;
	            Toast.makeText(this, "查找响应超时", Toast.LENGTH_SHORT).show();
			}
			return super.filterPacket(event);
		}
		return true;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_friend);

        //--------------------取到控件--------------------//
        searchText = (EditText) findViewById(R.id.searchText);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        resultList = (ListView) findViewById(R.id.searchList);
		//获取footer视图
        searchingFooter = LayoutInflater.from(this).inflate(R.layout.refreshing, null);
        searchingFooter.setClickable(false);
        TextView text = (TextView)searchingFooter.findViewById(R.id.tvText);
        text.setText(R.string.searching_tip);
        resultList.addFooterView(searchingFooter);

        //--------------------设置监听器--------------------//
        //搜索按键
		btnSearch.setOnClickListener(
		    new AddFriendSearchClickListener(this));
		//列表项监听
		resultAdapter = new AddFriendResultAdapter(this, this, results);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(
		    new AddFriendItemClickListener(this));
	}

	/** 退出页面时清除掉键盘 */
	protected void onPause() {
	    //搜索框也要清除选中效果
	    searchText.clearFocus();
	    UiUtils.hideKeyboard(this);
	    Log.d("AddFriendActivity", "onPause");
	    super.onPause();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The superclass builds the menu first, then the refresh item is removed, and the
        // superclass's result is still returned.
        menu.removeItem(R.id.menu_refresh);
        return result;
    }
}
