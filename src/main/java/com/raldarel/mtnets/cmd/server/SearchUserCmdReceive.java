/*
 * Merges one page of search results into LoadSearchData under the search type that the response
 * names, then broadcasts USER_SEARCH with the page size and type.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.SearchUserRspMsg;
import com.raldarel.mtnets.sync.LoadSearchData;
import com.raldarel.mtnets.utils.LogUtil;

public class SearchUserCmdReceive extends CmdServerHelper {

    public SearchUserCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        SearchUserRspMsg rsp = (SearchUserRspMsg) message.getMessage();
        byte type = rsp.getType();
        // The searching flag is cleared before the key check, so even a stale response ends the
        // in-flight state for its type.
        LoadSearchData.setSearching(type, false);
        String currentKey = LoadSearchData.getCurrentSearchKey(type);
        // A response whose key differs from the current key is dropped, with no broadcast.
        if (!rsp.getKey().equals(currentKey))
            return;
        // The stored start id is read here before it is overwritten below. A stored 0 marks a new
        // search, so old results of that type are cleared first.
        if(LoadSearchData.getStartId(type) == 0)
            LoadSearchData.clear(type);
        LogUtil.v("StartId = " + rsp.getStartId() + " receive Search user size : " + rsp.getUserList().size());
        LoadSearchData.setStartId(type, rsp.getStartId());
        // Type 1 goes to the user list, and any other type goes to the master list.
        if (type == 1) {
            LoadSearchData.addUserList(rsp.getUserList());
        } else {
            LoadSearchData.addMasterList(rsp.getUserList());
        }
        Intent intent = new Intent(Constants.Action.USER_SEARCH);
        intent.putExtra("num", rsp.getUserList().size());
        intent.putExtra("type", rsp.getType());
        mContext.sendBroadcast(intent);
    }
}
