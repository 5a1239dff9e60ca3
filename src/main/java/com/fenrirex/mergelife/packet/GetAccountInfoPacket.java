/*
 * Fills an Account from a type 25 reply. The constructor stores the given account id as the packet
 * code, and the fields are read only when getCode() returns 26 at parse time.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class GetAccountInfoPacket extends BasePacket {

	Account account = new Account();

	public GetAccountInfoPacket(int accountId) {
		setType(25);
		setCode(accountId);
	}

	public final Account getAccount() {
		return account;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		if (getCode() == 26) {
			// Removing row 0 moves the profile row to index 0. That row holds twelve cells in
			// fixed order, from name to city, and type and pay type are parsed as integers.
			ArrayList<String> firstRow = table.remove(0);
			account.setId(firstRow.get(0));
			
			ArrayList<String> row = table.get(0);
			account.setName(row.get(0));
			account.setSign(row.get(1));
			account.setType(Integer.parseInt(row.get(2)));
			account.setPayType(Integer.parseInt(row.get(3)));
			account.setGender(row.get(4));
			account.setBirth(row.get(5));
			account.setAddr(row.get(6));
			account.setEmail(row.get(7));
			account.setLang(row.get(8));
			account.setNation(row.get(9));
			account.setProvince(row.get(10));
			account.setCity(row.get(11));
			setSuccess(true);
		}
		return true;
	}

}
