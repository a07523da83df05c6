// Stand-in for Minecraft's ServerLevel: blocks, block entities and the players that watch chunks.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel implements HolderLookup.Provider {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Player> players = new ArrayList<>();

    /**
     * Always returns true and ignores flags, while Minecraft returns false when nothing changed
     * and acts on the flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        states.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock().hasBlockEntity()) blockEntities.put(pos, new BlockEntity(pos));
        return true;
    }

    public BlockState getBlockState(BlockPos pos) { return states.get(pos); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public HolderLookup.Provider registryAccess() { return this; }

    public ChunkSource getChunkSource() { return new ChunkSource(); }

    public Chunk getChunk(BlockPos pos) { return new Chunk(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4)); }

    // Neighbour updates and client rendering are the game's.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public record ChunkPos(int x, int z) { }

    public record Chunk(ChunkPos getPos) { }

    public class ChunkSource {
        public final ChunkMap chunkMap = new ChunkMap();
    }

    public class ChunkMap {
        // A player sees 10 chunks each way.
        public List<Player> getPlayers(ChunkPos chunk, boolean boundaryOnly) {
            // boundaryOnly is ignored; in Minecraft, true keeps only players at the edge of their
            // view distance.
            return players.stream().filter(player -> Math.abs((player.pos.getX() >> 4) - chunk.x()) <= 10
                && Math.abs((player.pos.getZ() >> 4) - chunk.z()) <= 10).toList();
        }
    }

    public static class Player {
        public final Connection connection = new Connection();
        private final BlockPos pos;

        public Player(BlockPos pos) { this.pos = pos; }
    }

    public static class Connection extends ArrayList<Object> {
        public void send(Object packet) { add(packet); }
    }
}
