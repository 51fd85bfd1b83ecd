package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for a player on the server, with the UUID of an offline-mode account. Messages it
 * receives are printed after its name, such as "[alice] ...", and kept.
 */
public class ServerPlayer extends LivingEntity implements CommandSource {
    private final List<Component> receivedMessages = new ArrayList<>();
    private boolean disconnected;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Level 4 for an operator, else 0.
     */
    public Permissions.PermissionSet permissions() {
        return new Permissions.PermissionSet(level().getServer().getPlayerList().isOp(getUUID()) ? 4 : 0);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, permissions());
    }

    /**
     * Moves the player, to another level too; the relative set and the camera flag change
     * nothing in the stand-in.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
        moveTo(level, x, y, z);
        return true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
        System.out.println("[" + getName().getString() + "] " + message.getString());
    }

    public List<Component> receivedMessages() {
        return receivedMessages;
    }
}
