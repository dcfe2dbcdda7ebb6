/*
 * Stand-in for android.arch.lifecycle.ViewModel, which no registry here serves with its
 * dependencies: a class whose instances ViewModelProviders keeps per owner.
 */
package android.arch.lifecycle;

/**
 * Lacks onCleared(), unlike the real ViewModel.
 */
public abstract class ViewModel {
}
