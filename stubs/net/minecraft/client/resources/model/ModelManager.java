// Stand-in for Minecraft's ModelManager: handed to layers that look up models; nothing is loaded.
package net.minecraft.client.resources.model;

public class ModelManager {}
