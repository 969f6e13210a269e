<#-- The timer driver's source, rendered by the host with FreeMarker: module is the module's name
     (TMR2), model the mode's data model. -->
<#assign t = "T" + module?remove_beginning("TMR")>
<#assign rate = model.tickerFactor?number>
#include <xc.h>
#include "${module?lower_case}.h"
<#if model.useInterrupt>

static void (*${module}_InterruptHandler)(void);
<#if rate gt 0>
static unsigned int ${module}_callbackCount;
</#if>
</#if>
<#list model.initializers as init>

<#if init.comment?has_content>
/* ${init.comment} */
</#if>
void ${module}_${init.name}(void)
{
<#list init.registers as register>
    ${register.name} = ${register.hexValue};
</#list>
    ${module}IF = 0;
<#if model.useInterrupt>
    ${module}IE = 1;
</#if>
<#if (init.additionalSettings.timerstart!"") == "enabled">
    ${t}CONbits.ON = 1;
</#if>
}
</#list>

void ${module}_Start(void)
{
    ${t}CONbits.ON = 1;
}

void ${module}_Stop(void)
{
    ${t}CONbits.ON = 0;
}
<#if model.useInterrupt>

void ${module}_ISR(void)
{
    ${module}IF = 0;
<#if rate gt 0>
    if (++${module}_callbackCount >= ${rate?c})
    {
        ${module}_callbackCount = 0;
        if (${module}_InterruptHandler)
        {
            ${module}_InterruptHandler();
        }
    }
</#if>
}

void ${module}_SetInterruptHandler(void (*handler)(void))
{
    ${module}_InterruptHandler = handler;
}
</#if>
