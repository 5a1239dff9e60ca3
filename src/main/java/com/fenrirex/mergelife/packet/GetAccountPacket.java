/*
 * Parses a type 143 reply into a token and an Account. The first cell of the first row is the
 * token. The first cell of the next row is always read as the account id, while the other profile
 * fields are read only when the code is 144.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class GetAccountPacket extends BasePacket {
	
	String token;
	
	Account account = new Account();

	String extra;

	public GetAccountPacket(int errCode) {
		setType(143);
		setCode(errCode);
	}

	public final Account getAccount() {
		return account;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		token = first.get(0);
		
		ArrayList<String> row = table.get(0);
		account.setId(row.get(0));
		if (getCode() == 144) {
			account.setName(row.get(1));
			account.setSign(row.get(2));
			account.setType(Integer.parseInt(row.get(3)));
			account.setPayType(Integer.parseInt(row.get(4)));
			account.setLevel(Integer.parseInt(row.get(5)));
			account.setGender(row.get(6));
			account.setBirth(row.get(7));
			account.setAddr(row.get(8));
			// Cell 9 goes to extra rather than to the Account. Email, nation, province and city
			// follow at cells 10 to 13, and level at cell 5 is parsed as an integer.
			extra = row.get(9);
			account.setEmail(row.get(10));
			account.setNation(row.get(11));
			account.setProvince(row.get(12));
			account.setCity(row.get(13));			
			setSuccess(true);
		}
		return true;
	}

}
