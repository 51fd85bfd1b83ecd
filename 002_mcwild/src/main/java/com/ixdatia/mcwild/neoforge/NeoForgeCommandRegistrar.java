/*
 * Registers the Brigadier trees for the wild and reload commands, plus every alias listed in their
 * CommandSpec. Both executors resolve the runtime through the supplier when they run and return 0
 * if no server runtime exists. Reload additionally requires the permission checked by
 * NeoForgePermissionPolicy. registerWithAliases registers the primary literal first, then adds
 * each alias as its own root literal that copies the primary's requirement and command and
 * redirects to it.
 */
package com.ixdatia.mcwild.neoforge;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.ixdatia.mcwild.common.commands.CommandSpec;
import com.ixdatia.mcwild.common.commands.MCWildCommands;

import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;

final class NeoForgeCommandRegistrar {
    /**
     * Private constructor, because the class only holds static registration helpers.
     */
    private NeoForgeCommandRegistrar() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Supplier<NeoForgeRuntime> runtimeSupplier) {
        // No requirement is attached to wild here, so the only gate is whatever its runtime
        // executor checks.
        registerWithAliases(dispatcher, MCWildCommands.WILD, LiteralArgumentBuilder.<CommandSourceStack>literal(MCWildCommands.WILD.name())
                .executes(context -> {
                    NeoForgeRuntime runtime = runtimeSupplier.get();
                    return runtime == null ? 0 : runtime.executeWild(context.getSource());
                }));

        registerWithAliases(dispatcher, MCWildCommands.RELOAD, LiteralArgumentBuilder.<CommandSourceStack>literal(MCWildCommands.RELOAD.name())
                .requires(source -> NeoForgePermissionPolicy.hasPermission(source, MCWildCommands.RELOAD.permission()))
                .executes(context -> {
                    NeoForgeRuntime runtime = runtimeSupplier.get();
                    return runtime == null ? 0 : runtime.reload(context.getSource());
                }));
    }

    static LiteralCommandNode<CommandSourceStack> registerWithAliases(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandSpec spec,
            LiteralArgumentBuilder<CommandSourceStack> primaryBuilder
    ) {
        // The primary must be registered first because each alias copies the requirement and
        // command from the node this returns.
        LiteralCommandNode<CommandSourceStack> primary = dispatcher.register(primaryBuilder);
        for (String alias : spec.aliases()) {
            // Each alias is its own root literal. Brigadier follows a redirect only when more input
            // follows the literal, so the alias also carries the primary's requirement and command.
            dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal(alias)
                    .requires(primary.getRequirement()).executes(primary.getCommand()).redirect(primary));
        }
        return primary;
    }
}
