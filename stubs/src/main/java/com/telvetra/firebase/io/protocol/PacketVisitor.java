// Stand-in for the game-server client library (see README).
package com.telvetra.firebase.io.protocol;

/**
 * Double dispatch for the packets: each packet's accept calls the visit of its type.
 */
public interface PacketVisitor {

    void visit(VersionPacket packet);

    void visit(GameVersionPacket packet);

    void visit(GoodPacket packet);

    void visit(BadPacket packet);

    void visit(SystemMessagePacket packet);

    void visit(Param packet);

    void visit(ParamFilter packet);

    void visit(PingPacket packet);

    void visit(Attribute packet);

    void visit(LoginRequestPacket packet);

    void visit(LoginResponsePacket packet);

    void visit(LogoutPacket packet);

    void visit(PlayerInfoPacket packet);

    void visit(ForcedLogoutPacket packet);

    void visit(SeatInfoPacket packet);

    void visit(PlayerQueryRequestPacket packet);

    void visit(PlayerQueryResponsePacket packet);

    void visit(SystemInfoRequestPacket packet);

    void visit(SystemInfoResponsePacket packet);

    void visit(JoinRequestPacket packet);

    void visit(JoinResponsePacket packet);

    void visit(WatchRequestPacket packet);

    void visit(WatchResponsePacket packet);

    void visit(UnwatchRequestPacket packet);

    void visit(UnwatchResponsePacket packet);

    void visit(LeaveRequestPacket packet);

    void visit(LeaveResponsePacket packet);

    void visit(TableQueryRequestPacket packet);

    void visit(TableQueryResponsePacket packet);

    void visit(CreateTableRequestPacket packet);

    void visit(CreateTableResponsePacket packet);

    void visit(TableSnapshotListPacket packet);

    void visit(TableUpdateListPacket packet);

    void visit(InvitePlayersRequestPacket packet);

    void visit(NotifyInvitedPacket packet);

    void visit(NotifyJoinPacket packet);

    void visit(NotifyLeavePacket packet);

    void visit(NotifyRegisteredPacket packet);

    void visit(NotifyWatchingPacket packet);

    void visit(KickPlayerPacket packet);

    void visit(TableChatPacket packet);

    void visit(GameTransportPacket packet);

    void visit(ServiceTransportPacket packet);

    void visit(LocalServiceTransportPacket packet);

    void visit(MttTransportPacket packet);

    void visit(EncryptedTransportPacket packet);

    void visit(JoinChatChannelRequestPacket packet);

    void visit(JoinChatChannelResponsePacket packet);

    void visit(LeaveChatChannelPacket packet);

    void visit(NotifyChannelChatPacket packet);

    void visit(ChannelChatPacket packet);

    void visit(LobbyQueryPacket packet);

    void visit(TableSnapshotPacket packet);

    void visit(TableUpdatePacket packet);

    void visit(LobbySubscribePacket packet);

    void visit(LobbyUnsubscribePacket packet);

    void visit(TableRemovedPacket packet);

    void visit(TournamentSnapshotPacket packet);

    void visit(TournamentUpdatePacket packet);

    void visit(TournamentRemovedPacket packet);

    void visit(LobbyObjectSubscribePacket packet);

    void visit(LobbyObjectUnsubscribePacket packet);

    void visit(TournamentSnapshotListPacket packet);

    void visit(TournamentUpdateListPacket packet);

    void visit(FilteredJoinTableRequestPacket packet);

    void visit(FilteredJoinTableResponsePacket packet);

    void visit(FilteredJoinCancelRequestPacket packet);

    void visit(FilteredJoinCancelResponsePacket packet);

    void visit(FilteredJoinTableAvailablePacket packet);

    void visit(ProbeStamp packet);

    void visit(ProbePacket packet);

    void visit(MttRegisterRequestPacket packet);

    void visit(MttRegisterResponsePacket packet);

    void visit(MttUnregisterRequestPacket packet);

    void visit(MttUnregisterResponsePacket packet);

    void visit(MttSeatedPacket packet);

    void visit(MttPickedUpPacket packet);

    void visit(NotifySeatedPacket packet);
}
