/*
 * Turns the numeric code read from a reply's header into a fresh packet object ready to parse that
 * reply. init fills one shared table from code to factory, and create looks a code up there,
 * builds the packet and stamps the code on it. init must run before create, because an empty table
 * makes create return null for every code. Both methods lock the class, so a create that runs
 * during init waits for the table to be finished.
 */
package com.fenrirex.mergelife.response;

import com.fenrirex.mergelife.packet.*;
import com.fenrirex.mergelife.protocol.BasePacket;

import java.util.HashMap;
import java.util.function.IntFunction;

/**
 * Maps the code in a reply's header to its packet class. A reply to command n comes with n + 1
 * on success and n + 2 on failure where the packet tests its code; the other replies and the
 * pushes come with the command id itself.
 */
public final class ResponseRegistry {

	/**
	 * One entry per code. Several codes may share a factory, and each factory gets the code it was
	 * called for, so one packet class can tell a success reply from a failure reply.
	 */
	private static final HashMap<Integer, IntFunction<BasePacket>> factories = new HashMap<Integer, IntFunction<BasePacket>>();

	public static synchronized void init() {
		// A filled table means init already ran, so later calls do nothing and never register
		// anything twice.
		if (!factories.isEmpty())
			return;
		register(RegisterPacket::new, 11, 12);
		register(ModifyInfoPacket::new, 14, 15);
		register(ModifyPwdPacket::new, 17, 18);
		// LoginPacket answers three codes, 21, 22 and 23, more than the usual success and failure
		// pair.
		register(LoginPacket::new, 21, 22, 23);
		register(c -> new ForceLogoutPacket(), 24);
		// The order of the codes here does not matter; 26 and 25 both map to GetAccountInfoPacket.
		register(GetAccountInfoPacket::new, 26, 25);
		register(c -> new GetQuestionsPacket(), 27);
		register(c -> new VerifyPwdAnswersPacket(), 28);
		register(c -> new ResetPwdPacket(), 29);
		register(c -> new SetStatusPacket(), 31);
		register(c -> new CodeMessagePacket(), 32);
		register(c -> new SetQuestionsPacket(), 34);
		register(c -> new ModifySignaturePacket(), 44);
		register(HeartbeatPacket::new, 58);
		register(CodeTextPacket::new, 7);
		register(c -> new SessionInfoPacket(), 120);
		register(ChatPacket::new, 121, 122);
		register(MessagesPacket::new, 123);
		register(TroopMessagesPacket::new, 125);
		register(c -> new TroopChatPacket(), 126);
		register(GetFriendListPacket::new, 141, 142);
		register(GetAccountPacket::new, 144, 145);
		register(ModifyRemarkPacket::new, 147, 148);
		register(GetFriendGroupsPacket::new, 151, 152);
		register(SearchUserPacket::new, 154, 155);
		register(c -> new DeleteFriendPacket(), 159);
		register(c -> new AddFriendRequestPacket(), 160);
		register(AddFriendResultPacket::new, 161, 162);
		register(c -> new FriendAcceptPacket(), 163);
		register(c -> new FriendRejectPacket(), 164);
		register(c -> new TroopListPacket(), 187);
		register(c -> new TroopInfoPacket(), 188);
		register(c -> new TroopMembersPacket(), 189);
		register(HomeAuthPacket::new, 501, 502);
		register(c -> new HomeOfflinePacket(), 503);
		register(c -> new HomeOnlinePacket(), 504);
		register(DeviceListPacket::new, 511, 512);
		register(ModeListPacket::new, 521, 522);
		register(ModeExecutePacket::new, 541, 542);
		register(DeviceControlPacket::new, 551, 552);
		register(HomeListPacket::new, 561, 562);
		register(HomeRemarkPacket::new, 571, 572);
		register(SetLinkagePacket::new, 573);
		register(GetLinkagePacket::new, 576, 577);
		register(c -> new AlarmPacket(), 911);
		register(ArmPacket::new, 914, 915);
		register(DisarmPacket::new, 917, 918);
		register(ServerNotifyPacket::new, 921, 922);
		register(ConfirmPacket::new, 1031, 1032);
		register(DeviceListPushPacket::new, 1033);
		register(ModeListPushPacket::new, 1034);
	}

	/**
	 * Each code is put on its own. Registering a code a second time would quietly replace its
	 * earlier factory.
	 */
	private static void register(IntFunction<BasePacket> factory, int... codes) {
		for (int code : codes)
			factories.put(code, factory);
	}

	/** A new packet for the code, or null when no packet comes with it. */
	public static synchronized BasePacket create(int code) {
		IntFunction<BasePacket> factory = factories.get(code);
		if (factory == null)
			return null;
		// The factory gets the code before setCode runs. For example, create(22) calls
		// LoginPacket's constructor with 22 and then sets code 22 on the result.
		BasePacket packet = factory.apply(code);
		packet.setCode(code);
		return packet;
	}
}
