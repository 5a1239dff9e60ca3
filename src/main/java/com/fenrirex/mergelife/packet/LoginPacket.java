package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class LoginPacket extends BasePacket
{
  private String uid;
  private String sessionToken;
  private String serverAddress;
  private int latestVersion = 0;//获取最新版本

  public LoginPacket(int subType) {
    setType(20);
    setCode(subType);
    // Sub-type 21 sets the success flag, which decides below whether token and server address are
    // read.
    if (subType == 21)
      setSuccess(true);
  }

  public final String getUid()
  {
    return this.uid;
  }

  @Override
  @SuppressWarnings("deprecation")
public final boolean parse(String data) {
    ArrayList fields = PacketParser.parseRows(data);
    
    try{
    	// Version is row 3, field 0. A missing row or non-numeric text falls back to 0 instead of
    	// failing the login.
    	latestVersion = new Integer((String) ((ArrayList) fields.get(3)).get(0));//返回最新版本号
    }
    catch(Exception e){
    	latestVersion = 0;
    	Log.d("LoginInPacket", "服务器返回最新版本号格式错误！");
    }
    
    this.uid = ((String)((ArrayList)fields.get(0)).get(0));
    // Only successful replies carry the token and address in row 0, fields 1 and 2; otherwise both stay
    // null.
    if (isSuccess()) {
      this.sessionToken = ((String)((ArrayList) fields.get(0)).get(1));
      this.serverAddress = ((String)((ArrayList)fields.get(0)).get(2));
    }
    return true;
  }

  public final String getName() {
    return this.sessionToken;
  }

  public final String getSign() {
    return this.serverAddress;
  }
}
