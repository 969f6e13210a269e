<#-- The timer driver's header, rendered by the host with FreeMarker like template_c.c. -->
#ifndef ${module}_H
#define ${module}_H

<#list model.initializers as init>
void ${module}_${init.name}(void);
</#list>
void ${module}_Start(void);
void ${module}_Stop(void);
<#if model.useInterrupt>
void ${module}_ISR(void);
void ${module}_SetInterruptHandler(void (*handler)(void));
</#if>

#endif
