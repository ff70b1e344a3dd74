// Stand-in for the Paper API: Folia's scheduler of an entity's region, which the plugin reaches by reflection on Folia alone.
package io.papermc.paper.threadedregions.scheduler;

/**
 * The scheduler of an entity's region.
 */
public interface EntityScheduler {
}
