// Stand-in for Minecraft 1.21.1's DamageSource (class_1282): what killed an entity (no damage types are simulated).
package net.minecraft;

public class class_1282 {
}
