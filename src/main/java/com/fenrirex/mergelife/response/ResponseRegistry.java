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

	private static final HashMap<Integer, IntFunction<BasePacket>> factories = new HashMap<Integer, IntFunction<BasePacket>>();

	public static synchronized void init() {
		if (!factories.isEmpty())
			return;
		register(RegisterPacket::new, 11, 12);
		register(ErrorPacket::new, 14, 15);
		register(KeepAlivePacket::new, 17, 18);
		register(LoginPacket::new, 21, 22, 23);
		register(c -> new PingPacket2(), 24);
		register(GetAccountInfoPacket::new, 26, 25);
		register(c -> new GetFriendIdsPacket(), 27);
		register(c -> new VerifyPwdAnswersPacket(), 28);
		register(c -> new ActivatePacket(), 29);
		register(c -> new IntResultPacket(), 31);
		register(c -> new CodeMessagePacket(), 32);
		register(c -> new BooleanResultPacket(), 34);
		register(c -> new SubscribePacket(), 44);
		register(HeartbeatPacket::new, 58);
		register(CodeTextPacket::new, 7);
		register(c -> new SessionInfoPacket(), 120);
		register(ContactPacket::new, 121, 122);
		register(FriendListPacket::new, 123);
		register(GroupNotificationsPacket::new, 125);
		register(c -> new ProfileSettingPacket(), 126);
		register(GetFriendListPacket::new, 141, 142);
		register(GetAccountPacket::new, 144, 145);
		register(ModifyGroupPacket::new, 147, 148);
		register(GetGroupMembersPacket::new, 151, 152);
		register(QueryListPacket::new, 154, 155);
		register(c -> new CheckFriendPacket(), 159);
		register(c -> new AddFriendRequestPacket(), 160);
		register(AddFriendResultPacket::new, 161, 162);
		register(c -> new FriendAcceptPacket(), 163);
		register(c -> new FriendRejectPacket(), 164);
		register(c -> new TroopListPacket(), 187);
		register(c -> new GetUserInfoPacket(), 188);
		register(c -> new GroupInfoPacket(), 189);
		register(PingPacket::new, 501, 502);
		register(c -> new ProfileIdPacket(), 503);
		register(c -> new SessionIdPacket(), 504);
		register(GroupMembersPacket::new, 511, 512);
		register(GroupHistoryPacket::new, 521, 522);
		register(LogPacket::new, 541, 542);
		register(SetAccountPacket::new, 551, 552);
		register(GetGroupListPacket::new, 561, 562);
		register(CheckCodePacket::new, 571, 572);
		register(SetLinkagePacket::new, 573);
		register(GetLinkagePacket::new, 576, 577);
		register(c -> new HandshakePacket(), 911);
		register(VerifyCodePacket::new, 914, 915);
		register(TextPacket::new, 917, 918);
		register(ServerNotifyPacket::new, 921, 922);
		register(ConfirmPacket::new, 1031, 1032);
		register(MemberListPacket::new, 1033);
		register(GroupListPacket::new, 1034);
	}

	private static void register(IntFunction<BasePacket> factory, int... codes) {
		for (int code : codes)
			factories.put(code, factory);
	}

	/** A new packet for the code, or null when no packet comes with it. */
	public static synchronized BasePacket create(int code) {
		IntFunction<BasePacket> factory = factories.get(code);
		if (factory == null)
			return null;
		BasePacket packet = factory.apply(code);
		packet.setCode(code);
		return packet;
	}
}
