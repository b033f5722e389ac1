/*
 * Registers a Koin module that builds EulaViewModel, resolving its one constructor argument from
 * the container.
 */
package app.di

import app.eula.coroutines.EulaViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object AppModule {
    val module: Module = module {
        viewModel { EulaViewModel(get()) }
    }
}
